/*
 * Holds the edit form's state in a StateFlow: the enrollment, loading until it is found, plus an
 * error text for each date. onEntityChanged applies edits and drops a field's error once that
 * field changes. onClickSave checks the dates, publishes the errors, and stores the enrollment and
 * calls onSaved only when both checks pass.
 */
package world.respect.shared.viewmodel.enrollment.edit

import kotlinx.coroutines.flow.*
import world.respect.datalayer.*
import world.respect.datalayer.ext.dataOrNull
import world.respect.datalayer.school.EnrollmentDataSource
import world.respect.datalayer.school.model.Enrollment
import world.respect.shared.generated.resources.*
import world.respect.shared.resources.UiText

data class EnrollmentEditUiState(
    val enrollment: DataLoadState<Enrollment> = DataLoadingState,
    val beginDateError: UiText? = null,
    val endDateError: UiText? = null,
) {
    /**
     * A uid that findByUid cannot find leaves the state loading, so the fields stay disabled and
     * onClickSave returns at once.
     */
    val fieldsEnabled: Boolean get() = enrollment is DataReadyState
}

class EnrollmentEditViewModel(
    uid: String,
    private val dataSource: EnrollmentDataSource,
    private val onSaved: () -> Unit,
) {
    private val _uiState = MutableStateFlow(
        EnrollmentEditUiState(dataSource.findByUid(uid)?.let { DataReadyState(it) } ?: DataLoadingState)
    )

    val uiState: StateFlow<EnrollmentEditUiState> = _uiState

    fun onEntityChanged(enrollment: Enrollment) = _uiState.update { prev ->
        val old = prev.enrollment.dataOrNull()
        prev.copy(
            enrollment = DataReadyState(enrollment),
            beginDateError = prev.beginDateError.takeIf { old?.beginDate == enrollment.beginDate },
            endDateError = prev.endDateError.takeIf { old?.endDate == enrollment.endDate },
        )
    }

    fun onClickSave() {
        val enrollment = _uiState.value.enrollment.dataOrNull() ?: return
        val begin = enrollment.beginDate
        val end = enrollment.endDate
        val beginDateError = UiText(Res.string.start_date_required).takeIf { begin == null }
        // Only an end strictly before the start fails; equal dates pass, and a missing end date is
        // allowed.
        val endDateError = UiText(Res.string.end_date_before_start).takeIf { begin != null && end != null && end < begin }
        // Both errors are replaced on every save, so a passing save clears earlier errors.
        _uiState.update { it.copy(beginDateError = beginDateError, endDateError = endDateError) }
        if (beginDateError == null && endDateError == null) {
            dataSource.store(enrollment)
            onSaved()
        }
    }
}
