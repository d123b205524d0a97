// Stand-in for Matisse's GlideEngine (not served by any registry): the app hands it to
// SelectionCreator.imageEngine; the system picker used by the Matisse stand-in draws its own
// thumbnails, so it carries nothing.
package com.zhihu.matisse.engine.impl

class GlideEngine
