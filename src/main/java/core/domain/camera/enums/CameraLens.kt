/*
 * The two lenses a capture can use; the tests expect FRONT to set the front-lens state.
 */
package core.domain.camera.enums

enum class CameraLens { FRONT, BACK }
