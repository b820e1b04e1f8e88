/*
 * Speech rate steps from 0.5 to 2, stored as ordinal codes; an unknown code such as 4 gives
 * SPEED_2.
 */
package com.gallelio.model

enum class TtsSpeed(val rate: Float) {
    SPEED_1(0.5F),
    SPEED_2(1F),
    SPEED_3(1.5F),
    SPEED_4(2F);

    companion object {
        val default = SPEED_2

        fun getInt(speed: TtsSpeed) = speed.ordinal

        fun getSpeed(speedInt: Int) = TtsSpeed.values().getOrNull(speedInt) ?: default
    }
}
