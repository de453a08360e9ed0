/*
 * Empty subclass of the AndroidX FileProvider, giving the app its own provider class to register.
 */
package com.hikvision.automobile.provider;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
