package vf

/**
 * The "login" service that App registers with ServiceFactory. Nothing in the app looks it up or calls
 * members on it, so it has none.
 */
class LoginServiceImpl
