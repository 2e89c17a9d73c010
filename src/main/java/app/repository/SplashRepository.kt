/*
 * Holds a DataSource and declares no members that use it.
 */
package app.repository

import app.repository.datasource.DataSource

class SplashRepository(private val splashDataSource: DataSource)
