/*
 * Drives the whole App through Compose UI tests over two rows: "a", a Student with both dates, and
 * "b", a Teacher with no end date. Tests open a row's menu through its "options" content
 * description, reach fields by test tag, and check how many nodes show a given text.
 */
package world.respect.app

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import world.respect.datalayer.school.EnrollmentDataSource
import java.util.Locale

class EnrollmentAppTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * JUnit builds a new instance for each test, so each test gets its own data source and deletes
     * or saves never carry over.
     */
    private val dataSource = EnrollmentDataSource(EnrollmentDataSource.parse("a,Student,2024-01-15,2024-06-30\nb,Teacher,2023-09-01,"))

    @Before
    fun setUp() {
        // The US locale fixes the medium date format that the list assertions expect.
        Locale.setDefault(Locale.US)
        rule.setContent { App(dataSource) }
    }

    private fun clickOptions(row: Int) = rule.onAllNodesWithContentDescription("options")[row].performClick()

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    private fun type(tag: String, text: String) = rule.onNodeWithTag(tag).performTextReplacement(text)

    private fun assertShown(text: String, times: Int = 1) =
        assertEquals(text, times, rule.onAllNodesWithText(text).fetchSemanticsNodes().size)

    @Test
    fun listShowsEveryEnrollment() {
        // The empty end date renders as nothing after the dash.
        listOf("Jan 15, 2024 - Jun 30, 2024", "(Student)", "Sep 1, 2023 - ", "(Teacher)").forEach(::assertShown)
    }

    @Test
    fun optionsButtonOpensMovesAndClosesTheMenu() {
        // Clicking the same options button twice closes the menu. Opening row 1 and then row 0
        // leaves one menu, on row 0, which the 2024-01-15 in the opened form confirms.
        clickOptions(1)
        assertShown("Edit")
        clickOptions(1)
        assertShown("Edit", 0)
        clickOptions(1)
        clickOptions(0)
        assertShown("Edit")
        click("Edit")
        assertShown("2024-01-15")
    }

    @Test
    fun deleteRemovesTheEnrollment() {
        clickOptions(0)
        click("Delete")
        assertShown("(Student)", 0)
        assertShown("(Teacher)")
    }

    @Test
    fun editShowsTheDates() {
        clickOptions(0)
        click("Edit")
        listOf("Start date", "2024-01-15", "End date", "2024-06-30").forEach(::assertShown)
    }

    @Test
    fun saveStoresTheChangedDate() {
        clickOptions(0)
        click("Edit")
        type("begin_date", "2024-02-01")
        click("Save")
        assertShown("Feb 1, 2024 - Jun 30, 2024")
    }

    @Test
    fun saveChecksTheDatesAndAChangeClearsTheFieldsError() {
        clickOptions(0)
        click("Edit")
        // An empty start reports null, so saving shows the required error.
        type("begin_date", "")
        click("Save")
        assertShown("A start date is required")
        // Changing the start clears its error without a save.
        type("begin_date", "2024-03-01")
        assertShown("A start date is required", 0)
        type("end_date", "2024-02-01")
        click("Save")
        // "2024-02-3" does not parse, so the end stays 2024-02-01 and the error from the last save
        // stays shown.
        type("end_date", "2024-02-3")
        assertShown("The end date can't be before the start date")
        // A parsed end date that differs from the old one clears the error without a save.
        type("end_date", "2024-04-01")
        assertShown("The end date can't be before the start date", 0)
        // Both saves failed their checks, so the source still holds the original start date.
        assertEquals("2024-01-15", dataSource.findByUid("a")?.beginDate.toString())
    }
}
