/*
 * Turns a person into an xAPI agent built from their username and school URL.
 */
package world.respect.datalayer.school.ext

import world.respect.datalayer.school.model.Person
import world.respect.lib.xapi.model.XapiAgent

fun Person.asXapiAgent(schoolUrl: String) = XapiAgent(username, schoolUrl)
