/*
 * Holds the one xAPI statements resource that view models read from and post to.
 */
package world.respect.datalayer

import world.respect.lib.xapi.resources.XapiStatementsResource

class SchoolDataSource {
    val xapiStatementsResource = XapiStatementsResource()
}
