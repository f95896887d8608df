/*
 * Keeps the enrollments as an immutable list. store and delete each build a new list, swap it in
 * and invalidate every paging source the shared factory made, so pagers reload from the new list.
 * parse builds the starting list from CSV text.
 */
package world.respect.datalayer.school

import androidx.paging.*
import kotlinx.datetime.LocalDate
import world.respect.datalayer.school.model.Enrollment

/** Holds the enrollments in memory; each change reloads the lists paged from it. */
class EnrollmentDataSource(@Volatile private var enrollments: List<Enrollment>) {

    val listAsPagingSource = InvalidatingPagingSourceFactory { EnrollmentPagingSource() }

    fun findByUid(uid: String): Enrollment? = enrollments.firstOrNull { it.uid == uid }

    /**
     * Replaces the enrollment that has the same uid; an unknown uid leaves the list unchanged, yet
     * the sources are still invalidated.
     */
    fun store(enrollment: Enrollment) = update(enrollments.map { if (it.uid == enrollment.uid) enrollment else it })

    fun delete(uid: String) = update(enrollments.filter { it.uid != uid })

    /**
     * The list is swapped before invalidation, so the sources created on reload read the new list.
     */
    private fun update(newEnrollments: List<Enrollment>) {
        enrollments = newEnrollments
        listAsPagingSource.invalidate()
    }

    inner class EnrollmentPagingSource : PagingSource<Int, Enrollment>() {
        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Enrollment> {
            val offset = params.key ?: 0
            // Reads the list once, so a page and its next key come from the same list even if a
            // store runs during the load.
            val all = enrollments
            val next = offset + params.loadSize
            // Paging runs forward only, since prevKey is always null. For example, with 45 items
            // and a load size of 20, offset 40 returns 5 items, and next = 60 is not below 45, so
            // nextKey is null and paging ends.
            return LoadResult.Page(all.drop(offset).take(params.loadSize), null, next.takeIf { it < all.size })
        }

        /**
         * With no refresh key, every reload after invalidation starts again at offset 0.
         */
        override fun getRefreshKey(state: PagingState<Int, Enrollment>): Int? = null
    }

    companion object {
        /** One enrollment a line: `uid,role,start,end`, ISO dates, empty where there is none. */
        fun parse(text: String): List<Enrollment> = text.lines().filter { it.isNotBlank() }.map { line ->
            val (uid, role, begin, end) = line.split(",").map { it.trim() }
            // Each line needs at least four fields, or the destructuring throws; extra fields are
            // ignored. For "b,Teacher,2023-09-01," the fourth field is empty, so the end date is
            // null. A malformed date throws from LocalDate.parse.
            Enrollment(uid, role, begin.ifEmpty { null }?.let(LocalDate::parse), end.ifEmpty { null }?.let(LocalDate::parse))
        }
    }
}
