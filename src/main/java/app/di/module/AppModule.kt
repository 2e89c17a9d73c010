/*
 * Declares the Koin graph: one shared DataSource, one singleton of each repository, and a view
 * model for each. get() resolves each constructor argument by type, so every repository receives
 * the same DataSource and each view model receives its matching repository.
 */
package app.di.module

import app.repository.FeedbackRepository
import app.repository.HsRepository
import app.repository.MainRepository
import app.repository.SplashRepository
import app.repository.datasource.DataSource
import com.soldalin.beauty.mobile.model.FeedbackViewModel
import com.soldalin.beauty.mobile.model.HsAiViewModel
import com.soldalin.beauty.mobile.model.MainViewModel
import com.soldalin.beauty.mobile.model.SplashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appModule = module {
    single { DataSource() }
    single { MainRepository(get()) }
    single { FeedbackRepository(get()) }
    single { HsRepository(get()) }
    single { SplashRepository(get()) }
    viewModel { MainViewModel(get()) }
    viewModel { FeedbackViewModel(get()) }
    viewModel { HsAiViewModel(get()) }
    viewModel { SplashViewModel(get()) }
}
