/*
 * Chooses which field of a timestamp getDateFromMills formats; FULL formats all fields.
 */
package de.talrelia.commandCooldowns.utils;

public enum DatePart {
    DAY, MONTH, YEAR, MINUTES, SECONDS, HOURS, FULL

}
