package me.fenrolor.NVDARC.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import me.fenrolor.NVDARC.core.service.SoundService
import me.fenrolor.NVDARC.core.service.TTSService
import me.fenrolor.NVDARC.data.repository.MachineRepository

/** One machine store, one sound player and one speech engine for the whole app. */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    @Provides
    @Singleton
    fun provideMachineRepository(@ApplicationContext context: Context): MachineRepository =
        MachineRepository(context)

    @Provides
    @Singleton
    fun provideSoundService(@ApplicationContext context: Context): SoundService = SoundService(context)

    @Provides
    @Singleton
    fun provideTTSService(@ApplicationContext context: Context): TTSService = TTSService(context)
}
