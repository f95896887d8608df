/*
 * Models one enrollment: a uid, a role, and optional start and end dates.
 */
package world.respect.datalayer.school.model

import kotlinx.datetime.LocalDate

data class Enrollment(
    val uid: String,
    val role: String,
    val beginDate: LocalDate? = null,
    val endDate: LocalDate? = null,
)
