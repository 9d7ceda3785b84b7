/*
 * Lists each backend endpoint as a scheme and a host-with-path suffix, stored separately so that
 * callers can join them.
 */
package io.moj.mobile.android.motion.data.environment

enum class MojioUrlDomain(
  val protocol:String,
  val suffix:String) {
  V1API("https://", "api.fleetcloud.example/v1"),
  V2API("https://", "api.fleetcloud.example/v2"),
  SF_API("https://", "api.fleetcloud.example"),
  PUSH("https://", "push.fleetcloud.example/v2"),
  IDENTITY("https://", "identity.fleetcloud.example"),
  IMAGES("https://", "images.fleetcloud.example"),
  SERVICES("https://", "services.fleetcloud.example"),
  SERVICE_LINK("https://", "servicelink.fleetcloud.example"),
  /**
   * This is the only entry that uses the wss scheme; it shares the v2 API host path.
   */
  WEBSOCKET("wss://","api.fleetcloud.example/v2")
}
