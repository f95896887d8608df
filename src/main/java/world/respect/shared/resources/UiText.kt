package world.respect.shared.resources

import org.jetbrains.compose.resources.StringResource

/** A text for the UI to show, given as a string resource. */
data class UiText(val resource: StringResource)
