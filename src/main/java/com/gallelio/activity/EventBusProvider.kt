/*
 * Supplies the default EventBus instance through a function reference.
 */
package com.gallelio.activity

import org.greenrobot.eventbus.EventBus

private val EventBusProvider: () -> EventBus = EventBus::getDefault
