/*
 * Holds a DataSource and declares no members that use it.
 */
package app.repository

import app.repository.datasource.DataSource

class HsRepository(private val hsDataSource: DataSource)
