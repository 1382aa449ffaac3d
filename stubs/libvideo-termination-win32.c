/*
 * Plain stand-in for the phone's native libvideo-termination-win32 library, written for this project and not
 * the phone's code. NativeCC loads it before librt-adapter-win32, and none of the project's
 * natives lands in it: it exists only so that NativeCC's loads go on. It has no settings.
 */
