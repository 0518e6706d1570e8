/*
 * Defines a school person and the fixed set of roles a person can hold.
 */
package world.respect.datalayer.school.model

enum class PersonRole { SYSTEM_ADMINISTRATOR, TEACHER, STUDENT, PARENT }

data class Person(
    val username: String,
    val givenName: String,
    val familyName: String,
    val role: PersonRole,
)
