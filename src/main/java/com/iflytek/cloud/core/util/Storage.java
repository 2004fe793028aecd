package com.iflytek.cloud.core.util;

/**
 * A store for the SDK's files. Only the type is referenced (LinkCache's fileStore field).
 */
public class Storage {
}
