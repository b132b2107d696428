<?xml version="1.0" encoding="UTF-8"?>
<!-- Renders the documents of the forum controller as HTML tables -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="UTF-8" omit-xml-declaration="yes"/>
<xsl:param name="q"/>

<!-- forum list -->
<xsl:template match="forums">
<table class="list" border="0" cellpadding="3" cellspacing="1" width="100%">
  <tr class="head"><th>Forum</th><th>Topics</th><th>Messages</th><th>Last post</th></tr>
  <xsl:for-each select="forum">
  <tr class="{@status}">
    <td><a href="/forum_topics.jsp?forumId={@id}"><b><xsl:value-of select="@name"/></b></a><br/><xsl:value-of select="@description"/></td>
    <td align="center"><xsl:value-of select="@topics"/></td>
    <td align="center"><xsl:value-of select="@messages"/></td>
    <td align="center"><xsl:value-of select="@last-post"/></td>
  </tr>
  </xsl:for-each>
</table>
</xsl:template>

<!-- topic list of a forum, search result -->
<xsl:template match="topics">
<table class="list" border="0" cellpadding="3" cellspacing="1" width="100%">
  <tr class="head"><th>Subject</th><th>Author</th><th>Replies</th><th>Viewed</th><th>Posted</th><th>Last reply</th></tr>
  <xsl:for-each select="topic">
  <tr class="{@status}">
    <td><a href="/forum_intopic.jsp?topicId={@id}"><xsl:value-of select="@subject"/></a>
      <xsl:if test="@status != 'normal'"> [<xsl:value-of select="@status"/>]</xsl:if></td>
    <td><xsl:value-of select="@author"/></td>
    <td align="center"><xsl:value-of select="@messages"/></td>
    <td align="center"><xsl:value-of select="@viewed"/></td>
    <td align="center"><xsl:value-of select="@posted"/></td>
    <td align="center"><xsl:value-of select="@last-reply-date"/><xsl:if test="@last-reply-author"><br/><xsl:value-of select="@last-reply-author"/></xsl:if></td>
  </tr>
  </xsl:for-each>
  <xsl:if test="not(topic)">
  <tr><td colspan="6" class="wtext">No topics<xsl:if test="$q != ''"> found for '<xsl:value-of select="$q"/>'</xsl:if></td></tr>
  </xsl:if>
</table>
</xsl:template>

<!-- one topic with its attachments and text -->
<xsl:template match="topic">
<table class="topic" border="0" cellpadding="3" cellspacing="1" width="100%">
  <tr class="head"><td><b><xsl:value-of select="@subject"/></b>
    <xsl:if test="@status != 'normal'"> [<xsl:value-of select="@status"/>]</xsl:if></td>
    <td align="right"><xsl:value-of select="@author"/>, <xsl:value-of select="@posted"/> (viewed <xsl:value-of select="@viewed"/>)</td></tr>
  <xsl:if test="attachments">
  <tr><td colspan="2"><b>Attachments:</b>
    <xsl:for-each select="attachments/file">
      <br/><a href="{@url}"><xsl:value-of select="@name"/></a> (<xsl:value-of select="@size"/>)
    </xsl:for-each></td></tr>
  </xsl:if>
  <tr><td colspan="2" class="text"><xsl:value-of select="text()" disable-output-escaping="yes"/></td></tr>
</table>
</xsl:template>

<!-- the thread tree of a topic -->
<xsl:template match="thread">
<table class="thread" border="0" cellpadding="3" cellspacing="1" width="100%">
  <tr class="head"><td><b>Thread</b></td></tr>
  <tr><td><ul><xsl:apply-templates select="thread-topic"/></ul></td></tr>
</table>
</xsl:template>

<xsl:template match="thread-topic">
<li class="{@status}">
  <xsl:choose>
    <xsl:when test="@current = 'true'"><b><xsl:value-of select="@subject"/></b></xsl:when>
    <xsl:otherwise><a href="/forum_intopic.jsp?topicId={@id}"><xsl:value-of select="@subject"/></a></xsl:otherwise>
  </xsl:choose>
  - <xsl:value-of select="@author"/>, <xsl:value-of select="@posted"/>
  <xsl:if test="thread-topic"><ul><xsl:apply-templates select="thread-topic"/></ul></xsl:if>
</li>
</xsl:template>

</xsl:stylesheet>
