package com.calderia.carnet.ui.list

import kotlinx.coroutines.flow.FlowCollector

// QueryCollector.kt — collecteur de la recherche.
// Chaque valeur émise par le champ de recherche est transmise au viewModel.
internal class QueryCollector(
    private val viewModel: NoteListViewModel,
) : FlowCollector<String> {
    /**
     * Every value is forwarded unfiltered, including an empty string.
     */
    override suspend fun emit(value: String) {
        viewModel.setQuery(value)
    }
}
