/*
 * Starts the desktop window and switches between the enrollment list and the edit form using one
 * piece of state, the uid being edited. Both view models share one EnrollmentDataSource, so a save
 * made in the form is what the list pages load next.
 */
package world.respect.app

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import world.respect.app.view.enrollment.edit.EnrollmentEditScreen
import world.respect.app.view.enrollment.list.EnrollmentListScreen
import world.respect.datalayer.school.EnrollmentDataSource
import world.respect.shared.viewmodel.enrollment.edit.EnrollmentEditViewModel
import world.respect.shared.viewmodel.enrollment.list.EnrollmentListViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun App(dataSource: EnrollmentDataSource) {
    var editUid by remember { mutableStateOf<String?>(null) }
    // Remembered with no key, so the list view model lives for the whole composition; its navigate
    // callback only sets editUid.
    val listViewModel = remember { EnrollmentListViewModel(dataSource) { editUid = it } }
    // While no uid is set, only the list is shown and the rest of App is skipped.
    val uid = editUid ?: return EnrollmentListScreen(listViewModel)
    // Keyed on uid, so opening another enrollment builds a fresh form; onSaved clears editUid to
    // go back to the list, and it runs only after a save passes its checks.
    val editViewModel = remember(uid) { EnrollmentEditViewModel(uid, dataSource) { editUid = null } }

    Column {
        TopAppBar(
            title = { Text("Edit enrollment") },
            actions = { TextButton(onClick = editViewModel::onClickSave) { Text("Save") } },
        )
        EnrollmentEditScreen(editViewModel)
    }
}

fun main() {
    // The CSV is read from the classpath; if the resource is missing, the !! throws before any
    // window opens.
    val text = EnrollmentDataSource::class.java.getResource("/enrollments.csv")!!.readText()
    val dataSource = EnrollmentDataSource(EnrollmentDataSource.parse(text))
    application {
        Window(onCloseRequest = ::exitApplication, title = "Enrollments") {
            App(dataSource)
        }
    }
}
