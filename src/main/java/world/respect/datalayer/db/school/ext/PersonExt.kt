/*
 * Derives role flags and a display name from a person's fields, e.g. "Tina" and "T" give "Tina T".
 */
package world.respect.datalayer.db.school.ext

import world.respect.datalayer.school.model.*

fun Person.isStudent() = role == PersonRole.STUDENT

fun Person.isAdminOrTeacher() = role == PersonRole.SYSTEM_ADMINISTRATOR || role == PersonRole.TEACHER

fun Person.fullName() = "$givenName $familyName"
