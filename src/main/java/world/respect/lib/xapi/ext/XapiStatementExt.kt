/*
 * Picks the statement with the latest timestamp; an empty list gives null, and on a tie the first
 * one wins.
 */
package world.respect.lib.xapi.ext

import world.respect.lib.xapi.model.XapiStatement

fun List<XapiStatement>.mostRecentByTimestampOrNull() = maxByOrNull { it.timestamp }
