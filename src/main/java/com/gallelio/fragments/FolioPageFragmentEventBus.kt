/*
 * Supplies a lazily created EventBus that resolves to the process-wide default instance on first
 * use.
 */
package com.gallelio.fragments

import org.greenrobot.eventbus.EventBus

private val eventBus: EventBus by lazy(FolioPageFragmentEventBus)

private object FolioPageFragmentEventBus : () -> EventBus {
  override fun invoke(): EventBus = EventBus.getDefault()
}
