/*
 * Renders a form for editing an Enrollment's start and end dates. The overload that takes the view
 * model collects its uiState flow as Compose state and hands it, with onEntityChanged, to the
 * stateless overload, so each new state recomposes the form. Each date field sends back a copy of
 * the current enrollment with only its own date replaced. Enablement and error text come entirely
 * from uiState.
 */
package world.respect.app.view.enrollment.edit

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import world.respect.app.components.RespectLocalDateField
import world.respect.app.components.defaultItemPadding
import world.respect.app.components.uiTextStringResource
import world.respect.datalayer.ext.dataOrNull
import world.respect.datalayer.school.model.Enrollment
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.end_date
import world.respect.shared.generated.resources.start_date
import world.respect.shared.viewmodel.enrollment.edit.EnrollmentEditUiState
import world.respect.shared.viewmodel.enrollment.edit.EnrollmentEditViewModel

@Composable
fun EnrollmentEditScreen(
    viewModel: EnrollmentEditViewModel
){
    // The delegated property re-reads the collected state, so any view model emission triggers
    // recomposition of the form below.
    val uiState by viewModel.uiState.collectAsState()

    EnrollmentEditScreen(
        uiState = uiState,
        onEntityChanged = viewModel::onEntityChanged,
    )
}

@Composable
fun EnrollmentEditScreen(
    uiState: EnrollmentEditUiState,
    onEntityChanged: (Enrollment) -> Unit,
){
    // This may be null; both fields then show no date, and their change handlers return early,
    // dropping the edit.
    val enrollment = uiState.enrollment.dataOrNull()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 16.dp)
    ) {

        // The "begin_date" test tag lets UI tests find this field, and beginDateError drives both
        // the error flag and the supporting text.
        RespectLocalDateField(
            date = enrollment?.beginDate,
            label = {
                Text(text = stringResource(Res.string.start_date))
            },
            modifier = Modifier
                .testTag("begin_date")
                .fillMaxWidth()
                .defaultItemPadding(),
            enabled = uiState.fieldsEnabled,
            isError = uiState.beginDateError != null,
            onDateChanged = {
                val enrollmentVal = enrollment ?: return@RespectLocalDateField
                onEntityChanged(enrollmentVal.copy(beginDate = it))
            },
            supportingText = uiState.beginDateError?.let {
                {
                    // This lambda only exists when an error is set; otherwise supportingText is
                    // null and no message is shown.
                    Text(text = uiTextStringResource(it))
                }
            },
        )

        // Mirrors the start date field but writes only endDate, leaving beginDate as it was.
        RespectLocalDateField(
            date = enrollment?.endDate,
            label = {
                Text(text = stringResource(Res.string.end_date))
            },
            modifier = Modifier
                .testTag("end_date")
                .fillMaxWidth()
                .defaultItemPadding(),
            enabled = uiState.fieldsEnabled,
            isError = uiState.endDateError != null,
            onDateChanged = {
                val enrollmentVal = enrollment ?: return@RespectLocalDateField
                onEntityChanged(enrollmentVal.copy(endDate = it))
            },
            supportingText = uiState.endDateError?.let {
                {
                    Text(text = uiTextStringResource(it))
                }
            },
        )

    }
}
