// Stand-in for androidx.paging.compose, which is not served for the desktop JVM: only the members
// this program calls, handing the paging work to paging-common's PagingDataPresenter.
package androidx.paging.compose

import androidx.compose.runtime.*
import androidx.paging.*
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlin.coroutines.EmptyCoroutineContext

class LazyPagingItems<T : Any> internal constructor(private val flow: Flow<PagingData<T>>) {
    private val presenter: PagingDataPresenter<T> = object : PagingDataPresenter<T>(EmptyCoroutineContext) {
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {
            items.value = snapshot()
        }
    }

    private val items = mutableStateOf(presenter.snapshot())

    val itemCount: Int get() = items.value.size

    operator fun get(index: Int): T? {
        presenter[index]
        return items.value[index]
    }

    fun peek(index: Int): T? = items.value[index]

    internal suspend fun collect() = flow.collectLatest { presenter.collectFrom(it) }
}

@Composable
fun <T : Any> Flow<PagingData<T>>.collectAsLazyPagingItems(): LazyPagingItems<T> {
    val items = remember(this) { LazyPagingItems(this) }
    LaunchedEffect(items) { items.collect() }
    return items
}
