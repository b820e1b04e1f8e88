package com.gallelio.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the reader's activities.
 */
open class FolioAppCompatActivity : AppCompatActivity()
