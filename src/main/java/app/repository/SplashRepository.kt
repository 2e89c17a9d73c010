package app.repository

import app.repository.datasource.DataSource

class SplRepository(private val splashDataSource: DataSource)
