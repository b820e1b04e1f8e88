/*
 * Reads and writes text files and string-to-string maps stored as Gson JSON. The map helpers build
 * on the plain string helpers and treat a missing file as an empty map.
 */
package com.gallelio.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File
import java.io.IOException
import java.lang.reflect.Type

object FileUtils {
    @Throws(IOException::class)
    fun writeStringMapToJsonFile(file: File?, map: Map<String, String>?) {
        // A null or empty map writes nothing, so the file's existing contents stay as they were.
        if (map.isNullOrEmpty()) return
        writeStringToFile(file, Gson().toJson(map))
    }

    @Throws(IOException::class)
    fun readStringMapFromJsonFile(file: File?): Map<String, String> {
        val stringFromFile = readFileToString(file)
        val type: Type = object : TypeToken<Map<String, String>>() {}.type
        // A missing file gives a null string, which Gson turns into null, so the caller gets an
        // empty map.
        return Gson().fromJson<Map<String, String>>(stringFromFile, type) ?: emptyMap()
    }

    @Throws(IOException::class)
    fun writeStringToFile(file: File?, data: String?) {
        if (file == null || data == null) return
        // createNewFile does not create parent folders, so the parent directory must already
        // exist; writeText then replaces the whole file.
        if (file.exists().not()) file.createNewFile()
        file.writeText(data)
    }

    @Throws(IOException::class)
    fun readFileToString(file: File?): String? {
        // Returns null instead of throwing when the file is null or does not exist.
        return if (file != null && file.exists()) file.readText()
        else null
    }
}
