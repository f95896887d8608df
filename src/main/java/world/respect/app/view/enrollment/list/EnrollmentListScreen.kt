/*
 * Shows a paged, scrolling list of enrollments in which each row gives the begin and end dates and
 * the role, with a trailing menu offering edit and delete. The first overload reads the view
 * model's UI state and hands its handlers to the second overload, which holds no view-model
 * reference and does all the layout. That overload builds a pager from uiState.enrollments and
 * feeds its items into a LazyColumn. One screen-level value records which row's menu is open, so
 * all rows share it instead of each keeping its own flag.
 */
package world.respect.app.view.enrollment.list

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.PopupProperties
import androidx.paging.compose.collectAsLazyPagingItems
import kotlinx.datetime.LocalDate
import world.respect.app.components.respectPagingItems
import world.respect.app.components.respectRememberPager
import world.respect.datalayer.school.model.Enrollment
import world.respect.shared.viewmodel.enrollment.list.EnrollmentListUiState
import world.respect.shared.viewmodel.enrollment.list.EnrollmentListViewModel

@Composable
fun EnrollmentListScreen(
    viewModel: EnrollmentListViewModel,
) {
    // Collecting the state flow here recomposes the screen whenever the view model emits a new UI
    // state.
    val uiState by viewModel.uiState.collectAsState()

    // Keying remember on the view model keeps the same function references across recompositions,
    // and makes new ones only if a different view model is passed.
    val onClickEdit = remember(viewModel) { viewModel::onEditEnrollment }
    val onClickDelete = remember(viewModel) { viewModel::onDeleteEnrollment }
    val onDateFormatted = remember(viewModel) { viewModel::onDateFormatted }

    EnrollmentListScreen(
        uiState = uiState,
        onClickEdit =onClickEdit,
        onClickDelete = onClickDelete,
        onDateFormatted = onDateFormatted,
    )
}

@Composable
fun EnrollmentListScreen(
    uiState: EnrollmentListUiState,
    onClickEdit: (Enrollment?) -> Unit,
    onClickDelete: (uid: String) -> Unit,
    onDateFormatted: (LocalDate?) -> String,
) {
    // The pager is built from the enrollments source held in the current UI state.
    val pager = respectRememberPager(uiState.enrollments)
    val enrollmentPagingItems = pager.flow.collectAsLazyPagingItems()
    // Holds the uid of the row whose menu is open, or null when none is open; it lives at screen
    // level, outside the item scope.
    var expandedItemUid by remember { mutableStateOf<String?>(null)}

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Loaded rows are keyed by uid and placeholder rows by their position, so a placeholder at
        // index 3 gets the key "3".
        respectPagingItems(
            lazyPagingItems = enrollmentPagingItems,
            key = {  enrollment, index ->
                enrollment?.uid ?: index.toString()
            },
            contentType = {
                "enrollment"
            }
        ) { enrollment ->
            val startDateStr = onDateFormatted(enrollment?.beginDate)
            val endDateStr = onDateFormatted(enrollment?.endDate)
            // Only a loaded row whose uid matches is expanded, so at most one menu is open and a
            // placeholder row (null enrollment) never opens one.
            val isDropdownMenuStateExpanded = enrollment != null && expandedItemUid == enrollment.uid

            ListItem(
                headlineContent = {
                    Column {
                        // The formatter also receives null dates from placeholder rows, so it
                        // decides what those show.
                        Text("$startDateStr - $endDateStr")
                        Text(text = "(${enrollment?.role})", style = MaterialTheme.typography.bodySmall)
                    }
                },
                trailingContent= {
                    IconButton(
                        onClick = {
                            expandedItemUid = if (isDropdownMenuStateExpanded) {
                                // Tapping the open row's button closes its menu; tapping another
                                // row's button moves the menu there, so with "a" open, tapping "b"
                                // sets "b".
                                null
                            } else {
                                enrollment?.uid
                            }
                        }
                    ){
                        Icon(Icons.Default.MoreVert, contentDescription = "options")
                    }
                    DropdownMenu(
                        expanded = isDropdownMenuStateExpanded,
                        // Outside clicks reach the rows' buttons, which open, move and close the menu.
                        properties = PopupProperties(focusable = false, dismissOnClickOutside = false),
                        onDismissRequest = {
                            expandedItemUid = null
                        }
                    ) {
                        // The menu can only be expanded for a non-null enrollment, so Edit and
                        // Delete run only for loaded rows; each clears the open uid before calling
                        // its handler.
                        DropdownMenuItem(
                            text = {
                                Text(text = "Edit")
                            },
                            onClick = {
                                expandedItemUid = null
                                onClickEdit(enrollment)
                            },
                        )
                        DropdownMenuItem(
                            onClick = {
                                expandedItemUid = null
                                onClickDelete(enrollment?.uid ?: "")
                            },
                            text = {
                                Text(text = "Delete")
                            },
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
