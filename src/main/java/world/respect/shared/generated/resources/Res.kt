/*
 * Declares the app's string resources, each a StringResource naming a key plus an offset and size
 * inside one strings file.
 */
@file:OptIn(InternalResourceApi::class)

package world.respect.shared.generated.resources

import org.jetbrains.compose.resources.*

/** Written by hand in place of the Compose Gradle plugin's generated accessors. */
object Res {
    object string
}

/**
 * Builds a resource with a single item that has no qualifiers, so the same entry serves every
 * locale.
 */
private fun string(key: String, offset: Long, size: Long) = StringResource(
    "string:$key", key, setOf(ResourceItem(emptySet(), "composeResources/world.respect.shared.generated.resources/values/strings.commonMain.cvr", offset, size))
)

/**
 * Each accessor uses lazy, so its resource is built once, on first use.
 */
val Res.string.start_date: StringResource by lazy { string("start_date", 0, 34) }

val Res.string.end_date: StringResource by lazy { string("end_date", 35, 28) }

val Res.string.start_date_required: StringResource by lazy { string("start_date_required", 64, 59) }

val Res.string.end_date_before_start: StringResource by lazy { string("end_date_before_start", 124, 89) }
