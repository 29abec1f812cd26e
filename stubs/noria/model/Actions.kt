// Stand-in for noria's action model: actions that can really be performed against an ActionContext.
package noria.model

import kotlinx.coroutines.CoroutineScope

interface DataKey<T> {
  val name: String
}

fun <T> DataKey(name: String): DataKey<T> = object : DataKey<T> {
  override val name = name
  override fun toString() = name
}

interface Trigger

enum class CommonTrigger : Trigger { Open, Toggle, Confirm, AlternativeConfirm, Cancel, ClosePopup, SaveFile }

data class ActionId(val id: String) : Trigger

class ActionPresentation(val displayText: String)

class Action(
  val id: ActionId?,
  val requires: Set<DataKey<*>> = emptySet(),
  val presentation: ActionPresentation,
  val triggers: Set<Trigger> = emptySet(),
  val handler: PerformScope.() -> Unit,
)

// Data values by key and the actions available where an action is performed.
class ActionContext(
  val coroutineScope: CoroutineScope,
  val data: MutableMap<DataKey<*>, Any?> = mutableMapOf(),
  val actions: MutableList<Action> = mutableListOf(),
) {
  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: DataKey<T>): T? = data[key] as T?
  operator fun <T> set(key: DataKey<T>, value: T) { data[key] = value }
}

class Requirement<T>(val key: DataKey<*>)

class PerformScope(val actionContext: ActionContext) {
  val coroutineScope: CoroutineScope get() = actionContext.coroutineScope
  @Suppress("UNCHECKED_CAST")
  fun <T> getValue(requirement: Requirement<T>): T = actionContext.data[requirement.key] as T
}

class PresenterScope {
  var name: String? = null
  internal var callback: (PerformScope.() -> Unit)? = null
  fun callback(fn: PerformScope.() -> Unit) { callback = fn }
}

class Presenter(val present: PresenterScope.() -> Unit)

class ActionBuilder {
  internal val triggers = mutableSetOf<Trigger>()
  internal val requires = mutableSetOf<DataKey<*>>()
  fun shortcut(trigger: Trigger) { triggers += trigger }
  fun <T> required(key: DataKey<T>): Requirement<T> = Requirement<T>(key).also { requires += key }
  fun <T> optional(key: DataKey<T>): Requirement<T?> = Requirement(key)
  fun callback(fn: PerformScope.() -> Unit) = Presenter { callback(fn) }
  fun dynamic(fn: PresenterScope.() -> Unit) = Presenter(fn)
}

fun buildAction(id: ActionId, name: String, build: ActionBuilder.() -> Presenter): Action {
  val builder = ActionBuilder()
  val presenter = builder.build()
  return Action(id, builder.requires, ActionPresentation(name), builder.triggers) {
    PresenterScope().apply(presenter.present).callback?.invoke(this)
  }
}

// Performs the first available action whose id is [trigger] or that has it as a shortcut and whose required
// data the context holds; returns whether one was performed.
fun performAction(actionContext: ActionContext, trigger: Trigger): Boolean {
  val action = actionContext.actions.firstOrNull { action ->
    (action.id == trigger || trigger in action.triggers) && action.requires.all { it in actionContext.data }
  } ?: return false
  action.handler(PerformScope(actionContext))
  return true
}

enum class Propagate { CONTINUE, STOP }

enum class PopupFocusPolicy { NonFocusable }

enum class PopupPlace { Top }
