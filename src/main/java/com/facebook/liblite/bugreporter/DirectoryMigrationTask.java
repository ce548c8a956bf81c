/*
 * Background task that runs BugReporter's screenshot directory migration.
 */
package com.facebook.liblite.bugreporter;

class DirectoryMigrationTask
    implements Runnable
{

    DirectoryMigrationTask(BugReporter bugReporter)
    {
        reporter = bugReporter;
    }

    public void run()
    {
        BugReporter.migrateScreenshotDir();
    }

    final BugReporter reporter;
}
