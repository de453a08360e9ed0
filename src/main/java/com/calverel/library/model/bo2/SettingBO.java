/*
 * Adds no members to ParamBaseBO and serves as the parent type for setting replies such as channel
 * capabilities.
 */
package com.calverel.library.model.bo2;

public class SettingBO extends ParamBaseBO {
}
