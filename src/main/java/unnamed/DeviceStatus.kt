package unnamed

/**
 * What the backend reports for this device: whether its state is verified, and the app update it
 * publishes (version and the list of changes the update notice shows).
 */
data class DeviceStatus(
    val verified: Boolean = false,
    val available: Boolean = false,
    val version: String? = null,
    val details: List<String> = emptyList()
)
