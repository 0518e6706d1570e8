/*
 * Pairs a signed-in person with their school URL and derives their xAPI agent from both.
 */
package world.respect.shared.domain.account

import world.respect.datalayer.school.ext.asXapiAgent
import world.respect.datalayer.school.model.Person

data class RespectSessionAndPerson(val schoolUrl: String, val person: Person) {
    val xapiAgent get() = person.asXapiAgent(schoolUrl)
}
