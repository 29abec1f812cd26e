// Stand-in for Fleet's rhizomedb entity type providers: a plug-in lists its entity types.
package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.EntityType

interface EntityTypeProvider {
  fun getEntityTypes(): List<EntityType<*>>
}
