// Stand-in for emoji2's EmojiCompat.MetadataRepoLoader; androidx.emoji2 is not on this build's
// classpath.
package emoji

interface MetadataLoader {
    fun load(callback: FontMetadataLoader.LoaderCallback)
}
