// Stand-in for Fleet's rhizomedb: a small in-memory, single-threaded entity store.
package com.jetbrains.rhizomedb

import fleet.util.UID
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import kotlinx.serialization.KSerializer

typealias EID = Int

interface Entity {
  val eid: EID
  val uid: UID get() = DB.uids[eid] ?: error("entity $eid does not exist")
}

enum class RefFlags { CASCADE_DELETE, CASCADE_DELETE_BY }

/** An attribute; optional ones have a nullable [T]. */
class Attribute<E : Entity, T>(val name: String, val required: Boolean, val flags: Set<RefFlags> = emptySet()) {
  operator fun getValue(thisRef: Entity, property: KProperty<*>): T = DB.get(thisRef, this)
  operator fun setValue(thisRef: Entity, property: KProperty<*>, value: T) = DB.set(thisRef, this, value)
  override fun toString() = name
}

abstract class Attributes<E : Entity>(val kClass: KClass<*>) {
  fun <T> requiredRef(name: String, vararg flags: RefFlags) = Attribute<E, T>(name, true, flags.toSet())
  fun <T> optionalRef(name: String, vararg flags: RefFlags) = Attribute<E, T?>(name, false, flags.toSet())
  fun <T> requiredValue(name: String, serializer: KSerializer<T>) = Attribute<E, T>(name, true)
  fun <T> optionalValue(name: String, serializer: KSerializer<T>) = Attribute<E, T?>(name, false)
  fun <T> requiredTransient(name: String) = Attribute<E, T>(name, true)
  fun <T> optionalTransient(name: String) = Attribute<E, T?>(name, false)
}

abstract class Mixin<E : Entity>(kClass: KClass<*>) : Attributes<E>(kClass)

abstract class EntityType<E : Entity>(kClass: KClass<E>, val factory: (EID) -> E, vararg val mixins: Mixin<*>) : Mixin<E>(kClass) {
  val name: String get() = kClass.simpleName ?: "entity"
}

interface RetractableEntity : Entity {
  /** Runs in the deleting change, before the entity's attributes are gone. */
  fun onRetract(): Callback? = null

  fun interface Callback { fun ChangeScope.onRetract() }
}

abstract class ChangeScope {
  fun <E : Entity> new(type: EntityType<E>, init: (E) -> Unit = {}): E = DB.new(type).also(init)
  fun delete(entity: Entity) = DB.delete(this, entity)
  operator fun <T> Entity.set(attribute: Attribute<*, T>, value: T) = DB.set(this, attribute, value)
  @JvmName("setOf") fun <T> set(entity: Entity, attribute: Attribute<*, T>, value: T) = DB.set(entity, attribute, value)
}

operator fun <T> Entity.get(attribute: Attribute<*, T>): T = DB.get(this, attribute)

fun Entity.exists(): Boolean = eid in DB.types

fun <E : Entity> E.takeIfExists(): E? = takeIf { it.exists() }

@JvmName("entitiesOf") fun <E : Entity, T> entities(attribute: Attribute<E, T>, value: T): List<E> = attribute.entities(value)

@Suppress("UNCHECKED_CAST")
fun <E : Entity, T> Attribute<E, T>.entities(value: T): List<E> =
  DB.values.entries.filter { (_, attrs) -> attrs.containsKey(this) && DB.same(attrs[this], value) }.map { DB.entity(it.key) as E }

/** The store. Stand-in internals: the kernel resets it and listens to deletions. */
object DB {
  internal val types = sortedMapOf<EID, EntityType<*>>()
  internal val values = sortedMapOf<EID, MutableMap<Attribute<*, *>, Any?>>()
  internal val uids = HashMap<EID, UID>()
  internal val owned = HashMap<EID, MutableSet<Entity>>()
  private var lastEid = 0
  val registeredTypes = LinkedHashSet<EntityType<*>>()
  /** Called for every deleted entity, inside the deleting change. */
  val deletionListeners = ArrayList<(ChangeScope, Entity) -> Unit>()

  fun reset() {
    listOf(types, values, uids, owned).forEach { it.clear() }
    registeredTypes.clear()
    deletionListeners.clear()
  }

  internal fun same(a: Any?, b: Any?) = if (a is Entity && b is Entity) a.eid == b.eid else a == b

  fun entity(eid: EID): Entity = types[eid]!!.factory(eid)

  fun byUid(uid: UID): Entity? = uids.entries.firstOrNull { it.value == uid }?.let { entity(it.key) }

  fun <E : Entity> entitiesOf(type: EntityType<E>): List<E> = types.filterValues { it === type }.keys.map { type.factory(it) }

  internal fun <E : Entity> new(type: EntityType<E>): E {
    val eid = ++lastEid
    types[eid] = type
    values[eid] = HashMap()
    uids[eid] = UID.random()
    return type.factory(eid)
  }

  @Suppress("UNCHECKED_CAST")
  internal fun <T> get(entity: Entity, attribute: Attribute<*, T>): T {
    val attrs = values[entity.eid] ?: error("entity ${entity.eid} does not exist (reading ${attribute.name})")
    if (attribute.required && !attrs.containsKey(attribute)) error("entity ${entity.eid} has no ${attribute.name}")
    return attrs[attribute] as T
  }

  internal fun <T> set(entity: Entity, attribute: Attribute<*, T>, value: T) {
    val attrs = values[entity.eid] ?: error("entity ${entity.eid} does not exist (writing ${attribute.name})")
    if (value == null) attrs.remove(attribute) else attrs[attribute] = value
  }

  internal fun own(owner: Entity, owned: Entity) {
    this.owned.getOrPut(owner.eid) { HashSet() }.add(owned)
  }

  internal fun delete(scope: ChangeScope, entity: Entity) {
    if (!entity.exists()) return
    val self = entity(entity.eid)
    (self as? RetractableEntity)?.onRetract()?.run { scope.run { onRetract() } }
    val attrs = values.getValue(entity.eid)
    types.remove(entity.eid)
    values.remove(entity.eid)
    uids.remove(entity.eid)
    deletionListeners.toList().forEach { it(scope, self) }
    attrs.filterKeys { RefFlags.CASCADE_DELETE in it.flags }.values.forEach { (it as? Entity)?.let { e -> delete(scope, e) } }
    values.filterValues { holder -> holder.any { (a, v) -> RefFlags.CASCADE_DELETE_BY in a.flags && same(v, self) } }.keys.toList()
      .forEach { if (it in types) delete(scope, entity(it)) }
    owned.remove(entity.eid)?.forEach { delete(scope, it) }
  }
}
