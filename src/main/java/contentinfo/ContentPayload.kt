package contentinfo

/** Content handed to a view (paste, drag and drop), around the platform's ContentInfo. */
class ContentPayload(val content: Any)
