/*
 * Backs the enrollment list. It exposes the data source's paging-source factory, forwards edit and
 * delete requests, and formats dates for display.
 */
package world.respect.shared.viewmodel.enrollment.list

import androidx.paging.PagingSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaLocalDate
import world.respect.datalayer.school.EnrollmentDataSource
import world.respect.datalayer.school.model.Enrollment
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

data class EnrollmentListUiState(
    val enrollments: () -> PagingSource<Int, Enrollment>,
)

class EnrollmentListViewModel(
    private val dataSource: EnrollmentDataSource,
    private val onNavigateToEdit: (uid: String) -> Unit,
) {
    /**
     * The state never changes after creation; reloads after edits come from the factory's
     * invalidation.
     */
    val uiState: StateFlow<EnrollmentListUiState> =
        MutableStateFlow(EnrollmentListUiState(enrollments = dataSource.listAsPagingSource))

    fun onEditEnrollment(enrollment: Enrollment?) {
        // A null item, one not yet loaded, is ignored.
        enrollment?.let { onNavigateToEdit(it.uid) }
    }

    fun onDeleteEnrollment(uid: String) = dataSource.delete(uid)

    fun onDateFormatted(date: LocalDate?): String =
        date?.toJavaLocalDate()?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)) ?: ""
}
