package app.di.module

import app.repository.FeedbackRepository
import app.repository.HsRepository
import app.repository.MaRepository
import app.repository.SplRepository
import app.repository.datasource.DataSource
import com.soldalin.beauty.mobile.model.FeedbackViewModel
import com.soldalin.beauty.mobile.model.HsAiViewModel
import com.soldalin.beauty.mobile.model.MainViewModel
import com.soldalin.beauty.mobile.model.SplashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appModule = module {
    single { DataSource() }
    single { MaRepository(get()) }
    single { FeedbackRepository(get()) }
    single { HsRepository(get()) }
    single { SplRepository(get()) }
    viewModel { MainViewModel(get()) }
    viewModel { FeedbackViewModel(get()) }
    viewModel { HsAiViewModel(get()) }
    viewModel { SplashViewModel(get()) }
}
