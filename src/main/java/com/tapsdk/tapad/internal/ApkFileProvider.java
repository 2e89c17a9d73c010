package com.tapsdk.tapad.internal;

import androidx.core.content.FileProvider;

/** The embedded ad SDK's own file provider (authority: the app's package + ".sellano.fileprovider"), for its APKs. */
public class ApkFileProvider extends FileProvider {
}
