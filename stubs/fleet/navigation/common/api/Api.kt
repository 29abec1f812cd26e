// Stand-in for Fleet's navigation API: view type ids and locations of views.
package fleet.navigation.common.api

data class ViewTypeId<L>(val id: String)

data class ViewLocation<L>(val typeId: ViewTypeId<L>, val location: L)
