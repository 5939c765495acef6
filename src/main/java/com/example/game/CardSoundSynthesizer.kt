/*
 * Turns each CardSoundEvent into a short mono 16-bit WAV clip built only from synthesized tones.
 * Each event maps to a fixed list of ToneSpec notes. renderSequence places these notes end to end
 * with silent gaps, shapes each with an envelope and adds a second harmonic. It then
 * peak-normalizes the mix to 16-bit samples, and encodePcm16Wav prefixes a 44-byte header. The
 * object keeps no mutable state, so the same event always yields the same bytes.
 */
package com.example.game

import java.io.ByteArrayOutputStream
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.roundToInt
import kotlin.math.sin

object CardSoundSynthesizer {
    const val SAMPLE_RATE = 44_100

    /**
     * The result is a whole file image: 44 header bytes plus two bytes per sample.
     */
    fun buildWavBytes(event: CardSoundEvent): ByteArray {
        val pcm = buildPcmSamples(event)
        return encodePcm16Wav(pcm, SAMPLE_RATE)
    }

    /**
     * The when has no else branch, so every CardSoundEvent value must be listed here for it to
     * compile.
     */
    fun buildPcmSamples(event: CardSoundEvent): ShortArray {
        return when (event) {
            CardSoundEvent.CARD_SLAP -> renderCardSlap()
            CardSoundEvent.CARD_DRAW -> renderCardDraw()
            CardSoundEvent.WILD_CHIME -> renderWildChime()
            CardSoundEvent.ACTION_ZAP -> renderActionZap()
            CardSoundEvent.SHUFFLE_RIFFLE -> renderShuffleRiffle()
            CardSoundEvent.WIN_FANFARE -> renderWinFanfare()
            CardSoundEvent.LOSE_TONE -> renderLoseTone()
            CardSoundEvent.SOUND_ON_CHIME -> renderSoundOnChime()
        }
    }

    /**
     * Two falling sweeps. At 44.1 kHz this is 2116 note samples, a 264-sample gap and 1587 more,
     * so 3967 samples in all.
     */
    private fun renderCardSlap(): ShortArray {
        return renderSequence(
            listOf(
                ToneSpec(freqHz = 520.0, durationMs = 48, amplitude = 0.92, secondHarmonic = 0.28, glideToFreqHz = 220.0),
                ToneSpec(freqHz = 760.0, durationMs = 36, amplitude = 0.55, secondHarmonic = 0.16, glideToFreqHz = 480.0)
            ),
            gapMs = 6
        )
    }

    /**
     * With a single note the gap never applies; 42 ms gives 1852 samples.
     */
    private fun renderCardDraw(): ShortArray {
        return renderSequence(
            listOf(
                ToneSpec(freqHz = 360.0, durationMs = 42, amplitude = 0.80, secondHarmonic = 0.18, glideToFreqHz = 620.0)
            ),
            gapMs = 0
        )
    }

    private fun renderWildChime(): ShortArray {
        return renderSequence(
            listOf(
                ToneSpec(freqHz = 587.33, durationMs = 80, amplitude = 0.88, secondHarmonic = 0.22),
                ToneSpec(freqHz = 880.0, durationMs = 80, amplitude = 0.94, secondHarmonic = 0.22),
                ToneSpec(freqHz = 1174.66, durationMs = 175, amplitude = 1.00, secondHarmonic = 0.24)
            ),
            gapMs = 14
        )
    }

    private fun renderActionZap(): ShortArray {
        return renderSequence(
            listOf(
                ToneSpec(freqHz = 784.0, durationMs = 68, amplitude = 0.94, secondHarmonic = 0.28, glideToFreqHz = 440.0),
                ToneSpec(freqHz = 987.77, durationMs = 105, amplitude = 0.96, secondHarmonic = 0.24)
            ),
            gapMs = 14
        )
    }

    private fun renderShuffleRiffle(): ShortArray {
        return renderSequence(
            listOf(
                ToneSpec(freqHz = 420.0, durationMs = 28, amplitude = 0.78, secondHarmonic = 0.22, glideToFreqHz = 540.0),
                ToneSpec(freqHz = 480.0, durationMs = 28, amplitude = 0.84, secondHarmonic = 0.22, glideToFreqHz = 600.0),
                ToneSpec(freqHz = 540.0, durationMs = 28, amplitude = 0.88, secondHarmonic = 0.22, glideToFreqHz = 660.0),
                ToneSpec(freqHz = 600.0, durationMs = 36, amplitude = 0.92, secondHarmonic = 0.22, glideToFreqHz = 740.0)
            ),
            gapMs = 16
        )
    }

    private fun renderWinFanfare(): ShortArray {
        return renderSequence(
            listOf(
                ToneSpec(freqHz = 523.25, durationMs = 100, amplitude = 0.88, secondHarmonic = 0.22),
                ToneSpec(freqHz = 659.25, durationMs = 100, amplitude = 0.92, secondHarmonic = 0.22),
                ToneSpec(freqHz = 783.99, durationMs = 110, amplitude = 0.96, secondHarmonic = 0.22),
                ToneSpec(freqHz = 1046.5, durationMs = 270, amplitude = 1.00, secondHarmonic = 0.25)
            ),
            gapMs = 18
        )
    }

    private fun renderLoseTone(): ShortArray {
        return renderSequence(
            listOf(
                ToneSpec(freqHz = 440.0, durationMs = 125, amplitude = 0.85, secondHarmonic = 0.18),
                ToneSpec(freqHz = 349.23, durationMs = 135, amplitude = 0.88, secondHarmonic = 0.18),
                ToneSpec(freqHz = 277.18, durationMs = 230, amplitude = 0.92, secondHarmonic = 0.20)
            ),
            gapMs = 20
        )
    }

    private fun renderSoundOnChime(): ShortArray {
        return renderSequence(
            listOf(
                ToneSpec(freqHz = 659.25, durationMs = 80, amplitude = 0.88, secondHarmonic = 0.20),
                ToneSpec(freqHz = 987.77, durationMs = 145, amplitude = 0.96, secondHarmonic = 0.22)
            ),
            gapMs = 16
        )
    }

    /**
     * Notes go back to back into a zeroed buffer, so the gaps stay silent. Milliseconds become
     * samples by integer division, so 14 ms gives 617 samples. An empty list yields an empty
     * array.
     */
    private fun renderSequence(notes: List<ToneSpec>, gapMs: Int): ShortArray {
        val gapSamples = (SAMPLE_RATE * gapMs) / 1000
        val totalSamples = notes.sumOf { (SAMPLE_RATE * it.durationMs) / 1000 } + (gapSamples * (notes.size - 1).coerceAtLeast(0))
        val buffer = DoubleArray(totalSamples)
        var cursor = 0

        notes.forEachIndexed { index, note ->
            val noteSamples = (SAMPLE_RATE * note.durationMs) / 1000
            // A 4 ms attack: 176.4 rounds to 176 samples. The floor of 1 keeps the division below
            // off zero.
            val attackSamples = (SAMPLE_RATE * 0.004).roundToInt().coerceAtLeast(1)

            var phase = 0.0
            for (i in 0 until noteSamples) {
                val t = i.toDouble() / noteSamples.coerceAtLeast(1)
                val freq = if (note.glideToFreqHz != null) {
                    // Linear sweep driven by t; for example, 520 Hz gliding to 220 Hz is at 370 Hz
                    // halfway through.
                    note.freqHz + (note.glideToFreqHz - note.freqHz) * t
                } else {
                    note.freqHz
                }

                // Short linear attack, exponential decay and a linear fade-out over the last 14%
                val envAttack = if (i < attackSamples) {
                    i.toDouble() / attackSamples.toDouble()
                } else {
                    1.0
                }
                // Falls to exp(-3.6), about 0.027, by the end of the note.
                val envDecay = exp(-3.6 * t)
                // Equals 1 at t = 0.86 and falls toward 0 as t nears 1, so the note fades out
                // instead of being cut off.
                val envTail = if (t > 0.86) (1.0 - t) / 0.14 else 1.0
                val env = envAttack * envDecay * envTail

                // The sum can exceed 1 in magnitude, because the later normalization sets the
                // final level.
                val sample = (sin(phase) + (note.secondHarmonic * sin(phase * 2.0))) * note.amplitude * env
                val bufferIndex = cursor + i
                if (bufferIndex < buffer.size) {
                    buffer[bufferIndex] = sample
                }

                // Phase is accumulated rather than computed from i, so the wave stays continuous
                // while the frequency glides; 440 Hz advances about 0.0627 radians per sample.
                phase += (2.0 * Math.PI * freq) / SAMPLE_RATE
            }

            cursor += noteSamples
            // No gap follows the last note, matching the gap count used for totalSamples.
            if (index < notes.lastIndex) {
                cursor += gapSamples
            }
        }

        // Normalize the peak to 92% of full 16-bit scale
        val peak = buffer.fold(0.0) { acc, sample -> maxOf(acc, abs(sample)) }
        // This maps the loudest sample to about 30146. A near-silent buffer gets scale 0, so it
        // never divides by a tiny peak.
        val normalizeScale = if (peak > 1e-6) 32_767.0 * 0.92 / peak else 0.0

        return ShortArray(buffer.size) { index ->
            val scaled = (buffer[index] * normalizeScale).roundToInt().coerceIn(-32_768, 32_767)
            scaled.toShort()
        }
    }

    /**
     * For mono 16-bit at 44.1 kHz, byteRate is 88200 and blockAlign is 2.
     */
    private fun encodePcm16Wav(samples: ShortArray, sampleRate: Int): ByteArray {
        val channels = 1
        val bitsPerSample = 16
        val dataBytes = samples.size * 2
        val byteRate = sampleRate * channels * bitsPerSample / 8
        val blockAlign = channels * bitsPerSample / 8

        val out = ByteArrayOutputStream(44 + dataBytes)
        out.writeAscii("RIFF")
        // The RIFF size leaves out its own id and size field: 44 − 8 = 36 header bytes, plus the
        // data.
        out.writeIntLE(36 + dataBytes)
        out.writeAscii("WAVE")
        out.writeAscii("fmt ")
        out.writeIntLE(16)
        // Format code 1 marks uncompressed PCM.
        out.writeShortLE(1)
        out.writeShortLE(channels)
        out.writeIntLE(sampleRate)
        out.writeIntLE(byteRate)
        out.writeShortLE(blockAlign)
        out.writeShortLE(bitsPerSample)
        out.writeAscii("data")
        out.writeIntLE(dataBytes)

        samples.forEach { s ->
            val value = s.toInt()
            // Low byte first. Masking after ushr handles negatives, so −2 (0xFFFE) writes 0xFE and
            // then 0xFF.
            out.write(value and 0xFF)
            out.write((value ushr 8) and 0xFF)
        }
        return out.toByteArray()
    }

    /**
     * A null glideToFreqHz keeps the pitch constant; otherwise the pitch slides linearly from
     * freqHz to glideToFreqHz over the note.
     */
    private data class ToneSpec(
        val freqHz: Double,
        val durationMs: Int,
        val amplitude: Double,
        val secondHarmonic: Double,
        val glideToFreqHz: Double? = null
    )

    private fun ByteArrayOutputStream.writeAscii(text: String) {
        write(text.toByteArray(Charsets.US_ASCII))
    }

    /**
     * Little-endian, so 88200 (0x00015888) writes 0x88, 0x58, 0x01, 0x00.
     */
    private fun ByteArrayOutputStream.writeIntLE(value: Int) {
        write(value and 0xFF)
        write((value ushr 8) and 0xFF)
        write((value ushr 16) and 0xFF)
        write((value ushr 24) and 0xFF)
    }

    private fun ByteArrayOutputStream.writeShortLE(value: Int) {
        write(value and 0xFF)
        write((value ushr 8) and 0xFF)
    }
}
