/*
 * Plays card-game sound effects through a SoundPool, falling back to streaming synthesized PCM
 * through an AudioTrack. Construction starts a background job that synthesizes each event, keeps
 * its samples in memory, writes a WAV to the cache and loads it into the pool. play uses the pool
 * only for a registered, loaded sample id; otherwise it streams on the IO scope. A shared released
 * flag makes every call after release do nothing.
 */
package com.example.game

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.media.SoundPool
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class CardSoundPlayer(context: Context) {
    private val appContext = context.applicationContext
    /**
     * SupervisorJob keeps one failed launch from cancelling the preload or other fallback jobs.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val released = AtomicBoolean(false)
    private val soundIds = ConcurrentHashMap<CardSoundEvent, Int>()
    /**
     * Ids whose load reported status 0, filled by the pool callback, so it can lag soundIds.
     */
    private val loadedIds = ConcurrentHashMap.newKeySet<Int>()
    private val pcmFallback = ConcurrentHashMap<CardSoundEvent, ShortArray>()

    /**
     * Allows six overlapping streams; a failed load never reaches loadedIds, leaving that event on
     * the fallback.
     */
    private val soundPool =
        SoundPool.Builder()
            .setMaxStreams(6)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
            )
            .build()
            .also { pool ->
                pool.setOnLoadCompleteListener { _, sampleId, status ->
                    if (status == 0) loadedIds.add(sampleId)
                }
            }

    init {
        preloadAllSounds()
    }

    private fun preloadAllSounds() {
        scope.launch {
            val cacheDir = File(appContext.cacheDir, "card_sfx")
            if (!cacheDir.exists()) cacheDir.mkdirs()
            for (event in CardSoundEvent.entries) {
                // Checked per event so release stops the loop between clips.
                if (released.get()) return@launch
                runCatching {
                    val pcm = CardSoundSynthesizer.buildPcmSamples(event)
                    // Samples are stored before writing the file, so the fallback works even if
                    // writing or loading fails.
                    pcmFallback[event] = pcm
                    val wavFile = File(cacheDir, "${event.name.lowercase()}.wav")
                    wavFile.outputStream().use { it.write(CardSoundSynthesizer.buildWavBytes(event)) }
                    if (!released.get()) {
                        val sampleId = soundPool.load(wavFile.absolutePath, 1)
                        // load returns 0 on failure; such events stay unmapped and always use the
                        // fallback.
                        if (sampleId != 0) {
                            soundIds[event] = sampleId
                        }
                    }
                }
            }
        }
    }

    fun play(event: CardSoundEvent) {
        if (released.get()) return
        val soundId = soundIds[event]
        if (soundId != null && loadedIds.contains(soundId)) {
            val streamId = soundPool.play(soundId, 1f, 1f, 1, 0, 1f)
            // A zero stream id means the pool could not start the clip, so control drops to the
            // fallback.
            if (streamId != 0) return
        }

        scope.launch {
            if (released.get()) return@launch
            playViaStreamFallback(event)
        }
    }

    private fun playViaStreamFallback(event: CardSoundEvent) {
        runCatching {
            // Rebuilds the samples when preload has not reached this event yet.
            val pcm = pcmFallback[event] ?: CardSoundSynthesizer.buildPcmSamples(event)
            val minBuffer =
                AudioTrack.getMinBufferSize(
                    CardSoundSynthesizer.SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                )
            // Two bytes per 16-bit sample, so the buffer fits the whole clip: 22050 samples need
            // 44100 bytes.
            val bufferSize = maxOf(minBuffer, pcm.size * 2)
            val track =
                AudioTrack
                    .Builder()
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build(),
                    )
                    .setAudioFormat(
                        AudioFormat
                            .Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(CardSoundSynthesizer.SAMPLE_RATE)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build(),
                    )
                    .setBufferSizeInBytes(bufferSize)
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build()
            try {
                track.setVolume(AudioTrack.getMaxVolume())
                track.play()
                track.write(pcm, 0, pcm.size)
                // Wait for the samples to finish playing before the track is torn down.
                val durationMs = pcm.size.toLong() * 1000L / CardSoundSynthesizer.SAMPLE_RATE
                Thread.sleep(45 + durationMs)
            } finally {
                runCatching { track.stop() }
                runCatching { track.release() }
            }
        }
    }

    fun release() {
        // compareAndSet lets only the first of repeated or concurrent calls do the teardown.
        if (released.compareAndSet(false, true)) {
            scope.cancel()
            runCatching { soundPool.release() }
        }
    }
}
