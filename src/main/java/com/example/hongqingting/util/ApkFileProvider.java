package com.example.hongqingting.util;

import androidx.core.content.FileProvider;

/**
 * The FileProvider under the second authority, "com.example.hongqingting.file", which the update's installer URI
 * names: a provider entry of androidx core's FileProvider serves one authority.
 */
public class ApkFileProvider extends FileProvider {
}
