<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns cd_link_conf.xml into the shape of the discovery service's Web capability:
     one web application per publication. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:template match="/Publications">
        <WebCapability>
            <WebApplications>
                <xsl:for-each select="Publication">
                    <WebApplication>
                        <xsl:copy-of select="@ContextPath"/>
                        <BaseURLs>
                            <xsl:copy-of select="@Protocol|@Host|@Port"/>
                        </BaseURLs>
                        <Publications>
                            <Publication id="{@Id}">
                                <ExtensionProperties>
                                    <xsl:for-each select="Property">
                                        <ExtensionProperty Key="{@Key}" Value="{@Value}"/>
                                    </xsl:for-each>
                                </ExtensionProperties>
                            </Publication>
                        </Publications>
                    </WebApplication>
                </xsl:for-each>
            </WebApplications>
            <LinkListeners>
                <xsl:copy-of select="LinkListener"/>
            </LinkListeners>
        </WebCapability>
    </xsl:template>
</xsl:stylesheet>
