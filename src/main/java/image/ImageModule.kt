/*
 * Routes Glide's URL fetching through the shared OkHttp client, so image requests use its cookie
 * jar; ImageLoader only starts a Glide request for a URL.
 */
package image

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream
import network.HttpClient

/** Glide generates GlideApp from this. */
@GlideModule
class ImageModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Replacing the GlideUrl-to-stream loader, rather than adding one, keeps Glide from using
        // its default HTTP stack.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(HttpClient.client))
    }
}

object ImageLoader {
    fun load(url: String, requestManager: RequestManager): RequestBuilder<Drawable> = requestManager.load(url)
}
