// Stand-in for Fleet's notifications: entities in a category, with a button whose action can be performed.
package fleet.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.ExtensionPoint
import noria.model.PerformScope

data class NotificationCategoryId(val id: String)

data class NotificationCategory(val categoryId: NotificationCategoryId, val categoryName: String) {
  val id: NotificationCategoryId get() = categoryId
}

val NotificationCategories = ExtensionPoint<NotificationCategory>("notificationCategory")

fun ContributionScope.notificationCategory(category: NotificationCategory) = register(NotificationCategories, category)

enum class NotificationIcon { info, warning, error }

class NotificationButtonSecondary(val label: String, val action: PerformScope.() -> Unit)

data class NotificationEntity(override val eid: EID) : Entity {
  val category: NotificationCategoryId by categoryAttr
  val caption: String by captionAttr
  val body: String by bodyAttr
  val payload: Any? by payloadAttr
  var primaryAction: NotificationButtonSecondary? by primaryActionAttr

  companion object : EntityType<NotificationEntity>(NotificationEntity::class, ::NotificationEntity) {
    val categoryAttr = requiredTransient<NotificationCategoryId>("category")
    val captionAttr = requiredTransient<String>("caption")
    val bodyAttr = requiredTransient<String>("body")
    val iconAttr = requiredTransient<NotificationIcon>("icon")
    val payloadAttr = optionalTransient<Any>("payload")
    val primaryActionAttr = optionalTransient<NotificationButtonSecondary>("primaryAction")
  }
}

fun ChangeScope.showNotification(category: NotificationCategory, caption: String, icon: NotificationIcon, body: String,
                                 primaryAction: NotificationButtonSecondary? = null, payload: Any? = null): NotificationEntity =
  new(NotificationEntity) {
    it[NotificationEntity.categoryAttr] = category.id
    it[NotificationEntity.captionAttr] = caption
    it[NotificationEntity.iconAttr] = icon
    it[NotificationEntity.bodyAttr] = body
    it[NotificationEntity.primaryActionAttr] = primaryAction
    it[NotificationEntity.payloadAttr] = payload
  }
