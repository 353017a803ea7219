package au.com.melmeren.point.net.engine

/** A write to the SDK's storage failed. */
class StorageException(message: String) : Exception(message)
