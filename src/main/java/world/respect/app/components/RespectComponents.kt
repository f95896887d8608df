/*
 * Holds shared Compose helpers: a remembered pager, a bridge from paged items into a lazy list,
 * and a text field that edits a LocalDate as typed ISO text.
 */
package world.respect.app.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.*
import androidx.paging.compose.LazyPagingItems
import kotlinx.datetime.LocalDate
import org.jetbrains.compose.resources.stringResource
import world.respect.shared.resources.UiText

/**
 * Keyed on the factory's identity, so a lambda created anew on each composition would rebuild the
 * pager every time; pages are 20 items.
 */
@Composable
fun <K : Any, T : Any> respectRememberPager(source: () -> PagingSource<K, T>): Pager<K, T> =
    remember(source) { Pager(PagingConfig(pageSize = 20), pagingSourceFactory = source) }

fun <T : Any> LazyListScope.respectPagingItems(
    lazyPagingItems: LazyPagingItems<T>,
    key: (item: T?, index: Int) -> Any,
    contentType: (item: T?) -> Any?,
    itemContent: @Composable LazyItemScope.(item: T?) -> Unit,
) {
    // Keys and content types use peek, which reads an item without counting as an access. Only
    // itemContent's get reports the index to the presenter, so computing keys triggers no page
    // loads.
    items(
        count = lazyPagingItems.itemCount,
        key = { key(lazyPagingItems.peek(it), it) },
        contentType = { contentType(lazyPagingItems.peek(it)) },
    ) {
        itemContent(lazyPagingItems[it])
    }
}

fun Modifier.defaultItemPadding(): Modifier = padding(horizontal = 16.dp, vertical = 8.dp)

@Composable
fun uiTextStringResource(uiText: UiText): String = stringResource(uiText.resource)

@Composable
fun RespectLocalDateField(
    date: LocalDate?,
    label: @Composable () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    isError: Boolean,
    onDateChanged: (LocalDate?) -> Unit,
    supportingText: (@Composable () -> Unit)?,
) {
    // The text resets whenever the caller's date changes. A partly typed value such as "2024-02-3"
    // fails to parse, so no date is reported and the field keeps the typed text. Clearing the
    // field reports null.
    val text = remember(date) { mutableStateOf(date?.toString() ?: "") }

    OutlinedTextField(
        value = text.value,
        onValueChange = {
            text.value = it
            if (it.isEmpty()) onDateChanged(null)
            else runCatching { LocalDate.parse(it) }.onSuccess(onDateChanged)
        },
        label = label,
        modifier = modifier,
        enabled = enabled,
        isError = isError,
        supportingText = supportingText,
        singleLine = true,
    )
}
