/*
 * Flash setting held on the controller, which may be null; tests expect null to act like OFF.
 */
package core.domain.camera.enums

enum class FlashMode { OFF, ON }
